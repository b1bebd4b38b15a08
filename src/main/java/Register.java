/**
 * One 32-bit processor register; number is its index in Arm.Registers.
 */
class Register {
  public String name;
  public int number;
  private int value;

  Register(String name, int number) {
    this.name = name;
    this.number = number;
  }

  public String getName() {
    return name;
  }

  public int getValue() {
    return value;
  }

  public void setValue(int value) {
    this.value = value;
  }
}
