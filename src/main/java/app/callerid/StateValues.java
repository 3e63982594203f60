/*
 * Integer status codes: four states map to 1 through 4, and NO_STATUS is 5. Each state name is an
 * alias of its VALUE_n constant, so the two compare equal.
 */
package app.callerid;

public final class StateValues {

    public static final int VALUE_1 = 1;
    public static final int VALUE_2 = 2;
    public static final int VALUE_3 = 3;
    public static final int VALUE_4 = 4;
    public static final int NO_STATUS = 5;

    public static final int PENDING = VALUE_1;
    public static final int IN_PROGRESS = VALUE_2;
    public static final int COMPLETED = VALUE_3;
    public static final int FAILED = VALUE_4;

    private static final int[] VALUES = {VALUE_1, VALUE_2, VALUE_3, VALUE_4, NO_STATUS};

    protected StateValues() {
    }
}
