/*
 * Exposes slider state setters; setLevel forwards the value unchanged to applyLevel.
 */
package unnamed;

public class CustomSlider extends SliderBase {


  @Override
  public void setEnabledState(boolean b) {
    super.setEnabledState(b);
  }

  public void setLevel(int lockState) {
    super.applyLevel(lockState);
  }


}
