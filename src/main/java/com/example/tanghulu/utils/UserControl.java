/*
 * Declares a class with no fields, constructors or methods of its own.
 */
package com.example.tanghulu.utils;

public class UserControl {
}
