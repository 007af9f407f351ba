/*
 * Declares an empty public class with no fields or methods.
 */
package com.dormevan.cisdriver3universal;

public class DataBindingTriggerClass {
}
