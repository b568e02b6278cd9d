/*
 * Prints a fixed greeting once when constructed; main just creates one instance.
 */
package com.renteria.jazzdash;

public class HelloWorld
{
    private String printString = "hello world";

    public HelloWorld() {
        System.out.println(printString);
    }

    public static void main(String[] args) {
        new HelloWorld();
    }
}
