/**
 * A processor mode: its display name and the suffix of its banked register names.
 */
class PMode {
  public String name;
  public String suffix;

  PMode(String name, String suffix) {
    this.name = name;
    this.suffix = suffix;
  }
}
