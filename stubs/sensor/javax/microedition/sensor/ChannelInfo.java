// Stand-in for the phone's Mobile Sensor API (JSR-256), which MicroEmulator lacks.
package javax.microedition.sensor;

public interface ChannelInfo {

    float getAccuracy();

    int getDataType();

    MeasurementRange[] getMeasurementRanges();

    String getName();

    int getScale();

    Unit getUnit();
}
