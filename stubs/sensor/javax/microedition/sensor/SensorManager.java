// Stand-in for the phone's Mobile Sensor API (JSR-256), which MicroEmulator lacks.
// The phone it stands for has an accelerometer and a battery charge sensor.
package javax.microedition.sensor;

import java.util.Vector;

public final class SensorManager {

    private static final int CONN_EMBEDDED = 1;
    private static final int TYPE_DOUBLE = 1;
    private static final int TYPE_INT = 2;

    /**
     * This is a fixed list of two sensors, unlike JSR-256, where findSensors reports the sensors
     * the device actually has.
     */
    private static final SensorInfo[] SENSORS = {
        new Sensor("acceleration", "user", "Accelerometer", "StandInAccel", new ChannelInfo[] {
            axis("axis_x"), axis("axis_y"), axis("axis_z")
        }),
        new Sensor("battery_charge", "device", "Battery charge", "StandInBattery", new ChannelInfo[] {
            new Channel("battery_charge", TYPE_INT, "%", 1f, new MeasurementRange(0, 100, 1))
        })
    };

    private SensorManager() {
    }

    // Sensors whose quantity and context type match; null matches any.
    public static SensorInfo[] findSensors(String quantity, String contextType) {
        Vector found = new Vector();
        for (int i = 0; i < SENSORS.length; i++) {
            SensorInfo sensor = SENSORS[i];
            if ((quantity == null || quantity.equals(sensor.getQuantity()))
                    && (contextType == null || contextType.equals(sensor.getContextType()))) {
                found.addElement(sensor);
            }
        }
        SensorInfo[] result = new SensorInfo[found.size()];
        found.copyInto(result);
        return result;
    }

    private static ChannelInfo axis(String name) {
        return new Channel(name, TYPE_DOUBLE, "m/s^2", 0.05f, new MeasurementRange(-19.62, 19.62, 0.0383));
    }

    private static final class Sensor implements SensorInfo {

        private final String quantity;
        private final String contextType;
        private final String description;
        private final String model;
        private final ChannelInfo[] channels;

        Sensor(String quantity, String contextType, String description, String model, ChannelInfo[] channels) {
            this.quantity = quantity;
            this.contextType = contextType;
            this.description = description;
            this.model = model;
            this.channels = channels;
        }

        public ChannelInfo[] getChannelInfos() {
            return channels;
        }

        public int getConnectionType() {
            return CONN_EMBEDDED;
        }

        public String getContextType() {
            return contextType;
        }

        public String getDescription() {
            return description;
        }

        public int getMaxBufferSize() {
            return 256;
        }

        public String getModel() {
            return model;
        }

        public Object getProperty(String name) {
            return "location".equals(name) ? "NoLoc" : null;
        }

        public String[] getPropertyNames() {
            return new String[] {"location"};
        }

        public String getQuantity() {
            return quantity;
        }

        public String getUrl() {
            return "sensor:" + quantity + ";contextType=" + contextType + ";model=" + model;
        }

        public boolean isAvailabilityPushSupported() {
            return false;
        }

        /**
         * This is always true here, while in JSR-256 it tells whether the sensor can be used right
         * now.
         */
        public boolean isAvailable() {
            return true;
        }

        public boolean isConditionPushSupported() {
            return true;
        }
    }

    private static final class Channel implements ChannelInfo {

        private final String name;
        private final int dataType;
        private final Unit unit;
        private final float accuracy;
        private final MeasurementRange range;

        Channel(String name, int dataType, String unit, float accuracy, MeasurementRange range) {
            this.name = name;
            this.dataType = dataType;
            this.unit = new Unit(unit);
            this.accuracy = accuracy;
            this.range = range;
        }

        public float getAccuracy() {
            return accuracy;
        }

        public int getDataType() {
            return dataType;
        }

        public MeasurementRange[] getMeasurementRanges() {
            return new MeasurementRange[] {range};
        }

        public String getName() {
            return name;
        }

        /**
         * The scale is fixed at 0 in this stub, whereas a real channel reports its own scale.
         */
        public int getScale() {
            return 0;
        }

        public Unit getUnit() {
            return unit;
        }
    }
}
