/*
 * Integer constants for horizontal alignment: left 0, center 1, right 2.
 */
package unnamed;

public interface HorizontalAlignment {
  static final int LEFT = 0;
  static final int CENTER = 1;
  static final int RIGHT = 2;
}
