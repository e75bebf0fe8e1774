package com.ralvomex.mall;

/**
 * A utility class that provides access to variable bindings. Each variable is
 * assigned a unique integer ID to use when binding to the layouts in setVariable.
 * A variable's value is set in a layout file using the variable XML tag inside the layout tag.
 * <p>
 * More information about data binding can be found in the online guide:
 * https://developer.android.com/topic/libraries/data-binding/index.html
 */
public class BR {
  /**
   * Binding variable ids; each number must match the name at the same id in
   * DataBinderMapperImpl.InnerBrLookup, e.g. 4 is "bean" in both.
   */
  public static final int _all = 0;
  public static final int bean = 4;
  public static final int click = 3;
  public static final int eva = 1;
  public static final int shop = 2;
  public static final int url = 5;
}
