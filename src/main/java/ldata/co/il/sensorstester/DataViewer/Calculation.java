/*
 * Turns an integer operation code plus its inputs into one concrete Op object, and later returns
 * that object's result or label. Which Op class gets built depends on both the code and the
 * constructor used. A lone series gives SelfOp or ConstantOp, and a series with a number gives
 * SingleOp. A series with DiX markers gives DixOp, and two series give DoubleOp. Result delegates
 * to the built Op, first copying the first input series' name onto the output for most codes,
 * while the static OpName maps a code to a display label without needing an instance.
 */
package ldata.co.il.sensorstester.DataViewer;

public class Calculation {
    /**
     * Operation codes. Every value is distinct, so they can serve as switch labels, but they are
     * not in numeric order (ID_DIX_DELTA is 150). A code only takes effect in a constructor whose
     * switch lists it. ID_ADD, ID_SUB, ID_MUL and ID_DIV appear in two constructors: with a double
     * argument they build a constant-operand SingleOp, and with a second DataSeries they build a
     * DoubleOp.
     */
    public static final int ID_DIFF = 10;
    public static final int ID_INT = 20;
    /**
     * Parameterless power built as SelfOp.POW; ID_POWER takes the value argument and builds
     * SingleOp.POW instead, yet OpName gives both the same label.
     */
    public static final int ID_POW = 30;

    public static final int ID_ADD = 40;
    public static final int ID_SUB = 50;
    public static final int ID_MUL = 60;
    public static final int ID_DIV = 70;
    public static final int ID_PTDEV = 80;

    public static final int ID_SUM = 90;
    public static final int ID_AVERAGE = 100;
    public static final int ID_SM_AVERAGE = 110;
    public static final int ID_SM_M_AVERAGE = 120;
    public static final int ID_SM_LEO = 130;
    public static final int ID_LIN_DIFF = 140;

    public static final int ID_AVERAGE_OF = 160;

    public static final int ID_STDDEV_OF = 170;

    public static final int ID_SM_LEO_2 = 180;
    public static final int ID_AVERAGE_KEEP_PTS = 190;
    public static final int ID_DIX_DELTA = 150;
    public static final int ID_FILTER_RAW_DATA = 200;
    public static final int ID_DELTA_SUM = 210;
    public static final int ID_SM_SG = 220;
    public static final int ID_REGRESSION_LINE = 270;

    public static final int ID_DELTA_NO_AVG = 230;
    public static final int ID_REGRESSIZE = 240;
    public static final int ID_DUPLICATE = 280;


    public static final int ID_SG_DERIVATIVE = 250;
    public static final int ID_ROUND_TO = 260;
    public static final int ID_DECIMATE = 300;
    public static final int ID_ABS = 580;


    public static final int ID_TOBARCHART = 410;
    public static final int ID_EXCLUDE_BETWEEN = 400;
    public static final int ID_BARTODATACHART = 420;

    public static final int ID_COMPENSATIONPT = 430;
    public static final int ID_LEO_NOISE_FILTER = 440;
    public static final int ID_COV = 450;
    public static final int ID_PT_DELTA = 460;


    public static final int ID_CROSS_CO = 470;
    public static final int ID_SMLEO2 = 490;

    public static final int ID_EXPO_FIT = 500;
    public static final int ID_SQRT = 510;
    public static final int ID_POWER = 520;

    public static final int ID_CI_MODEL = 480;

    public static final int ID_Object_BOUNDS = 530;
    public static final int ID_ENCONTRAST = 540;
    public static final int ID_BRIGHTNESS = 550;

    public static final int ID_LAYER = 560;

    public static final int ID_TRIPLIZE = 570;

    public static final int ID_LOG = 590;


    public static final int ID_ALL = 600;

    /**
     * Operation code as passed in. Only the first two constructors store it, so the DiX and
     * two-series constructors leave it at 0, which Result treats like any code outside its list.
     */
    int OpID;
    /**
     * The concrete operation picked by a constructor. It stays null when the code is not one the
     * chosen constructor handles, and ToString and Result both dereference it, so each code must
     * be paired with a constructor that lists it.
     */
    Op op;


    /**
     * Builds an operation that needs only the input series: for example ID_SUM gives
     * ConstantOp.SUM and ID_DIFF gives SelfOp.DIFF. A code such as ID_ADD, which needs an operand,
     * matches no case here and leaves op null.
     */
    public Calculation(int OpID, DataSeries Series) {
        this.OpID = OpID;
        switch (OpID) {

            case ID_DIFF:
                op = new SelfOp(SelfOp.DIFF, Series);
                break;
            case ID_INT:
                op = new SelfOp(SelfOp.INT, Series);
                break;
            case ID_POW:
                op = new SelfOp(SelfOp.POW, Series);
                break;
            case ID_PTDEV:
                op = new SelfOp(SelfOp.PTDEV, Series);
                break;
            case ID_SUM:
                op = new ConstantOp(ConstantOp.SUM, Series);
                break;
            case ID_AVERAGE:
                op = new ConstantOp(ConstantOp.AVERAGE, Series);
                break;
            case ID_FILTER_RAW_DATA:
                op = new SelfOp(SelfOp.FILTER_SPIKES, Series);
                break;
            case ID_TOBARCHART:
                op = new SelfOp(SelfOp.TOBARCHART, Series);
                break;
            case ID_DUPLICATE:
                op = new SelfOp(SelfOp.DUPLICATE, Series);
                break;
            case ID_REGRESSION_LINE:
                op = new SelfOp(SelfOp.REGRESSION_LINE, Series);
                break;
            case ID_BARTODATACHART:
                op = new SelfOp(SelfOp.BARTODATACHART, Series);
                break;
            case ID_COMPENSATIONPT:
                op = new SelfOp(SelfOp.COMPENSATIONPT, Series);
                break;
            case ID_PT_DELTA:
                op = new SelfOp(SelfOp.PTDELTA, Series);
                break;
            case ID_SQRT:
                op = new SelfOp(SelfOp.SQRT, Series);
                break;
            case ID_ABS:
                op = new SelfOp(SelfOp.ABS, Series);
                break;

        }
    }


    /**
     * Builds an operation that takes one numeric parameter alongside the series; every case is a
     * SingleOp kind and receives Value unchanged, so its meaning is decided by SingleOp.
     */
    public Calculation(int OpID, DataSeries Series, double Value) {
        this.OpID = OpID;
        switch (OpID) {

            case ID_ADD:
                op = new SingleOp(SingleOp.ADD, Series, Value);
                break;
            case ID_SUB:
                op = new SingleOp(SingleOp.SUB, Series, Value);
                break;
            case ID_MUL:
                op = new SingleOp(SingleOp.MUL, Series, Value);
                break;
            case ID_DIV:
                op = new SingleOp(SingleOp.DIV, Series, Value);
                break;
            case ID_SM_AVERAGE:
                op = new SingleOp(SingleOp.SM_AVERAGE, Series, Value);
                break;
            case ID_SM_M_AVERAGE:
                op = new SingleOp(SingleOp.SM_M_AVERAGE, Series, Value);
                break;
            case ID_LIN_DIFF:
                op = new SingleOp(SingleOp.LIN_DIFF, Series, Value);
                break;
            case ID_SM_LEO:
                op = new SingleOp(SingleOp.SM_LEO, Series, Value);
                break;
            case ID_AVERAGE_OF:
                op = new SingleOp(SingleOp.AVERAGE_OF, Series, Value);
                break;
            case ID_STDDEV_OF:
                op = new SingleOp(SingleOp.STDDEV_OF, Series, Value);
                break;
            case ID_SM_LEO_2:
                op = new SingleOp(SingleOp.SM_LEO_2, Series, Value);
                break;
            case ID_AVERAGE_KEEP_PTS:
                op = new SingleOp(SingleOp.SM_AVERAGE_KEEP_PTS, Series, Value);
                break;
            case ID_REGRESSIZE:
                op = new SingleOp(SingleOp.SM_REGRESSIZE, Series, Value);
                break;
            case ID_SM_SG:
                op = new SingleOp(SingleOp.SM_SG, Series, Value);
                break;
            case ID_SG_DERIVATIVE:
                op = new SingleOp(SingleOp.SG_DERIVATIVE, Series, Value);
                break;
            case ID_ROUND_TO:
                op = new SingleOp(SingleOp.ROUND_TO, Series, Value);
                break;
            case ID_DECIMATE:
                op = new SingleOp(SingleOp.DECIMATE, Series, Value);
                break;
            case ID_LEO_NOISE_FILTER:
                op = new SingleOp(SingleOp.LEO_NOISE_FILTER, Series, Value);
                break;
            case ID_COV:
                op = new SingleOp(SingleOp.COV, Series, Value);
                break;
            case ID_POWER:
                op = new SingleOp(SingleOp.POW, Series, Value);
                break;
            case ID_LOG:
                op = new SingleOp(SingleOp.LOG, Series, Value);
                break;

        }
    }

    /**
     * Builds an operation over a series and an array of DiX markers. It uses separate ifs instead
     * of a switch, but the four codes are distinct, so at most one branch assigns op. OpID is not
     * stored.
     */
    public Calculation(int OpID, DataSeries Series, DiX[] Dixes) {
        if (OpID == ID_DIX_DELTA)
            op = new DixOp(DixOp.DELTA, Series, Dixes);
        if (OpID == ID_DELTA_SUM)
            op = new DixOp(DixOp.DELTA_SUM, Series, Dixes);
        if (OpID == ID_DELTA_NO_AVG)
            op = new DixOp(DixOp.DELTA_NO_AVG, Series, Dixes);
        if (OpID == ID_EXCLUDE_BETWEEN)
            op = new DixOp(DixOp.EXCLUDE_BETWEEN, Series, Dixes);

    }


    /**
     * Builds a two-series DoubleOp; Series1 is the series whose name Result copies onto the
     * output. OpID is not stored here either, so it stays 0.
     */
    public Calculation(int OpID, DataSeries Series1, DataSeries Series2) {

        switch (OpID) {

            case ID_ADD:
                op = new DoubleOp(DoubleOp.ADD, Series1, Series2);
                break;
            case ID_SUB:
                op = new DoubleOp(DoubleOp.SUB, Series1, Series2);
                break;
            case ID_MUL:
                op = new DoubleOp(DoubleOp.MUL, Series1, Series2);
                break;
            case ID_DIV:
                op = new DoubleOp(DoubleOp.DIV, Series1, Series2);
                break;
            case ID_CROSS_CO:
                op = new DoubleOp(DoubleOp.CROSSCO, Series1, Series2);
                break;

        }
    }

    /**
     * Delegates to the chosen Op and requires op to be non-null.
     */
    public String ToString() {
        return op.ToString();
    }

    /**
     * Returns the Op's result. For codes outside the listed set, including 0 from the constructors
     * that skip OpID, the output is first renamed after the first input series. For example, a
     * moving average (ID_SM_M_AVERAGE) of a series named X comes back named X. Listed codes such
     * as ID_SUM and ID_AVERAGE keep whatever name the Op assigned.
     */
    public Object Result() {
        // op._Result is written before op.Result() runs, so this relies on the Op already holding
        // a non-null _Result.
        if (OpID != ID_SUM && OpID != ID_AVERAGE && OpID != ID_REGRESSION_LINE && OpID != ID_CI_MODEL && OpID != ID_EXPO_FIT && OpID != ID_Object_BOUNDS && OpID != ID_ENCONTRAST && OpID != ID_BRIGHTNESS && OpID != ID_LAYER && OpID != ID_TRIPLIZE && OpID != ID_ALL)
            op._Result.Name = op._Series1.Name;
        return op.Result();
    }

    /**
     * Static lookup from code to label. Codes with no case, such as ID_ABS or ID_LIN_DIFF, return
     * the placeholder "Op".
     */
    public static String OpName(int OpID) {
        String str = "Op";
        switch (OpID) {
            case ID_DIFF:
                str = "Differentiate ";
                break;
            case ID_INT:
                str = "Integrate> ";
                break;
            case ID_ADD:
                str = "Add ";
                break;
            case ID_SUB:
                str = "Substract ";
                break;
            case ID_MUL:
                str = "Multiply ";
                break;
            case ID_DIV:
                str = "Divide ";
                break;

            case ID_SUM:
                str = "<Sum>";
                break;
            case ID_AVERAGE:
                str = "Average";
                break;
            case ID_SM_AVERAGE:
                str = "Sm Average ";
                break;
            case ID_SM_LEO:
                str = "Leo Smooth ";
                break;
            case ID_SM_SG:
                str = "Savitsky Golay Smooth ";
                break;
            case ID_SG_DERIVATIVE:
                str = "<SGDerivative ";
                break;
            case ID_DIX_DELTA:
                str = "Delta / hour> ";
                break;
            case ID_FILTER_RAW_DATA:
                str = "<Filter Spikes in Raw Data ";
                break;
            case ID_DELTA_SUM:
                str = "<Delta Sum / Hour>";
                break;
            case ID_POW:
                str = "<Power ";
                break;
            case ID_ROUND_TO:
                str = "<Round To ";
                break;
            case ID_DECIMATE:
                str = "<Decimate by ";
                break;
            case ID_AVERAGE_OF:
                str = "Average Of ";
                break;
            case ID_STDDEV_OF:
                str = "Stddev Of ";
                break;

            case ID_SM_M_AVERAGE:
                str = "Moving Average ";
                break;
            case ID_SM_LEO_2:
                str = "Leo Linearisation ";
                break;
            case ID_COV:
                str = "<% COV ";
                break;
            case ID_PT_DELTA:
                str = "<Point-Delta> ";
                break;
            case ID_CROSS_CO:
                str = "<Cross Correlation ";
                break;
            case ID_SQRT:
                str = "<Sqrt>";
                break;
            case ID_POWER:
                str = "<Power ";
                break;
            case ID_EXCLUDE_BETWEEN:
                str = "<Exclude Range>";
                break;
            case ID_LOG:
                str = "<Log";
                break;
            
        }
        return str;
    }


}
