/*
 * Declares an empty public class with no members.
 */
package com.app.widget;


public class PlaceholderWidget {


 }
