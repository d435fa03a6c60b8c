package apex.jorje.services;

/**
 * API versions by their internal number; the external number is (internal - 128) / 2.
 */
public enum Version {
    MIN(140),
    V154(154),
    V156(156),
    V160(160),
    V162(162),
    V164(164),
    V168(168),
    V170(170),
    V172(172),
    V174(174),
    V176(176),
    V178(178),
    V180(180),
    V182(182),
    V184(184),
    V186(186),
    V200(200),
    V202(202),
    CURRENT(204);

    private final int internal;

    Version(int internal) {
        this.internal = internal;
    }

    public int getInternal() {
        return internal;
    }

    public String toExternal() {
        return toExternal(internal);
    }

    /**
     * The external form, such as "17.0", of an internal version number.
     */
    public static String toExternal(int internal) {
        return (internal - 128) / 2 + ".0";
    }

    public boolean isGreaterThanOrEqual(Version other) {
        return compareTo(other) >= 0;
    }

    public boolean isLessThan(Version other) {
        return compareTo(other) < 0;
    }

    /**
     * The version with this internal number, or null when there is none.
     */
    public static Version fromInternal(int internal) {
        for (Version version : values()) {
            if (version.internal == internal) {
                return version;
            }
        }
        return null;
    }
}
