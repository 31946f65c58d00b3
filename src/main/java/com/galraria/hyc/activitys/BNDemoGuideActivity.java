/*
 * Declares an empty class with no fields, methods or base type beyond Object.
 */
package com.galraria.hyc.activitys;

public class BNDemoGuideActivity {
}
