package tournament;

/**
 * This class will interpolate values between two different arrays.
 */
public class Interpolator 
{
  // note: the initial "markers" for the interpolation are spread over an array
  private double[] myStart;
  private double[] myEnd;
  private double[] myDiff; // myDiff = myEnd - myStart
  /**
   * All instances read this one static clock, so one update advances every animation together. The
   * += is not atomic, so update must be called from a single thread.
   */
  public static volatile double myTime;
  public static double myScale;
  /**
   * Cleared by getScale once the clock passes 4π.
   */
  public static volatile boolean run;

  // some constants that are needed to adjust the scale

  public static final double C1 = -Math.cos (-Math.PI/2)/2 - 0;
  public static final double C2 = -Math.cos (Math.PI/2)/2 + Math.PI/2;
  public static final double C3 = 2*Math.PI;
  public static final double C4 = -Math.cos (Math.PI/2)/2 + 3*Math.PI/2;
  public static final double C5 = -Math.cos (3*Math.PI/2)/2 + 2*Math.PI;
  public static final double C6 = C2 - C1 + C3 + C5 - C4;

  /**
   * Constructs a new interpolator that uses a sinusoidial interpolation.
   * There is a global time value that guides the interpolation. Create several instances of
   * Interpolator and update them all together by using the "update"-method of this class.
   * @param start starting point
   * @param end end point
   */

  public Interpolator (double[] start, double[] end)
  {
    // Both arrays are kept by reference, and end must be at least as long as start. The difference
    // is fixed here, so later writes to end do not change getValues.
    myStart = start;
    myEnd = end;
    myScale = 0.0;

    myDiff = new double[myStart.length];
    for (int i = 0; i < myStart.length; i++)
    {
      myDiff[i] = myEnd[i] - myStart[i];
    }
  }

  /**
   * Once the clock passes 4π this returns the end values.
   */
  public double[] getValues ()
  {
    double[] v = new double[myStart.length];
    double scale = getScale();
    for (int i = 0; i < myStart.length; i++)
    {
      v[i] = myStart[i] + myDiff[i] * scale;
    }
    return v;
  }

  public static void reset ()
  {
    myTime = 0;
  }

  public static void update (double dtime)
  {
    myTime += dtime;
  }

  // return a fraction between 0 and 1. Uses sine-functions to make a quite cool ease-in ease-out
  public static double getScale ()
  {
    double dscale;
    if (myTime <= Math.PI)
    { //first part
      dscale = (-Math.cos (-Math.PI/2 + myTime)/2 + myTime/2) - C1;
    }
    else if (myTime <= 3*Math.PI)
    { // second part: linear
      dscale = C2 - C1;
      dscale += myTime - Math.PI;
    }
    else if (myTime <= 4*Math.PI)
    { // third part
      dscale = C2 - C1 + C3;
      dscale += -Math.cos (-5*Math.PI/2 + myTime)/2 + myTime/2 - C4;
    }
    else
    {
      run = false;
      return 1;
    }
    return dscale/C6;
  }
}
