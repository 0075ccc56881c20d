/*
 * Declares an empty public class with no fields or methods.
 */
package org.jalnofen.codegenerator.controller;

public class ControllerClassGenerator {
}
