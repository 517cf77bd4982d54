/*
 * Integer constants for vertical alignment: top 0, center 1, bottom 2.
 */
package unnamed;

public interface VerticalAlignment {
  static final int TOP = 0;
  static final int CENTER = 1;
  static final int BOTTOM = 2;
}
