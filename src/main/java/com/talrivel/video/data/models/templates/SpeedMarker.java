package com.talrivel.video.data.models.templates;

/**
 * The speeds the speed seek bar offers; pos is the marker's place on the bar, in declaration order.
 */
public enum SpeedMarker {
    x025("x0.25", 0.25f, 0),
    x05("x0.5", 0.5f, 1),
    x1("x1", 1f, 2),
    x2("x2", 2f, 3),
    x4("x4", 4f, 4);

    private String name;
    private float speed;
    private int pos;

    SpeedMarker(String name, float speed, int pos) {
        this.name = name;
        this.speed = speed;
        this.pos = pos;
    }

    /**
     * Unknown speeds fall back to x1 and never give null.
     */
    public static SpeedMarker findBySpeed(float speed) {
        for (SpeedMarker marker : values()) {
            if (marker.speed == speed) {
                return marker;
            }
        }
        return x1;
    }

    /**
     * Unknown positions fall back to x1 and never give null.
     */
    public static SpeedMarker findByPos(int pos) {
        for (SpeedMarker marker : values()) {
            if (marker.pos == pos) {
                return marker;
            }
        }
        return x1;
    }

    public String getName() {
        return name;
    }

    public float getSpeed() {
        return speed;
    }

    public int getPos() {
        return pos;
    }
}
