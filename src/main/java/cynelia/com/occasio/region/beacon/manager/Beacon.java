package cynelia.com.occasio.region.beacon.manager;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * One sighting of an iBeacon. The uuid is upper-case; two sightings of the same uuid, major and
 * minor are the same beacon whatever their signal strength.
 */
public class Beacon {
    private final String uuid;
    private final int major;
    private final int minor;
    private final int rssi;

    public Beacon(String uuid, int major, int minor, int rssi) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.rssi = rssi;
    }

    public String getUuid() {
        return uuid;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getRssi() {
        return rssi;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Beacon)) {
            return false;
        }
        Beacon beacon = (Beacon) other;
        return major == beacon.major && minor == beacon.minor && Objects.equals(uuid, beacon.uuid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uuid, major, minor);
    }

    @NonNull
    @Override
    public String toString() {
        return "Beacon " + uuid + " " + major + " " + minor + " (" + rssi + ")";
    }
}
