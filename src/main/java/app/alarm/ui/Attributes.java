/*
 * Holds one shared array of attribute ids: two platform attributes followed by raw numeric ids.
 */
package app.alarm.ui;

public final class Attributes {

    // attribute resource ids
    public static final int[] attrIds = {android.R.attr.enabled, android.R.attr.textSize,
            2130837511, 2130837512, 2130837513, 2130837514, 2130837529, 2130837532, 2130837533};

}
