// Stand-in for the phone's Mobile Sensor API (JSR-256), which MicroEmulator lacks.
package javax.microedition.sensor;

public interface SensorInfo {

    ChannelInfo[] getChannelInfos();

    int getConnectionType();

    String getContextType();

    String getDescription();

    int getMaxBufferSize();

    String getModel();

    Object getProperty(String name);

    String[] getPropertyNames();

    String getQuantity();

    String getUrl();

    boolean isAvailabilityPushSupported();

    boolean isAvailable();

    boolean isConditionPushSupported();
}
