package unnamed;

/** Results of importing one share link (0 is success). */
public final class ResultCodes {
    public static final int INVALID_CONFIG = -1;
    public static final int EMPTY_CONFIG = -2;
}
