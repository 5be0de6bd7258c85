// Stand-in for the phone's Mobile Sensor API (JSR-256), which MicroEmulator lacks.
package javax.microedition.sensor;

public final class Unit {

    private final String symbol;

    Unit(String symbol) {
        this.symbol = symbol;
    }

    public String toString() {
        return symbol;
    }
}
