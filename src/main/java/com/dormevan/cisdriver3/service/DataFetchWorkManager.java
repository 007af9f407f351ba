/*
 * Empty class with no fields or methods; nothing here runs.
 */
package com.dormevan.cisdriver3.service;

public class DataFetchWorkManager {
}
