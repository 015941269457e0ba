package trac.constants;

/*Verbosity class is supposed to only one instance i.e., singleton class. 
 * It is supposed to be used to alter the amount of printing going on in the code.
 */
public class Verbosity {
  private static Verbosity instance = null;
  private int _value;
  protected Verbosity() {
  }
  /**
   * Creates the instance on the first call and returns that same object afterwards; its value
   * starts at 0.
   */
  public static Verbosity getInstance() {
    if(instance == null) {
      instance = new Verbosity();
      }
    return instance;
  }
  public int get_value()
  {
    return _value;
  }
  public void set_value(int _value)
  {
    this._value = _value;
  }
}
