package com.elmefen.hexagonblue.activity;

/**
 * The printer MainActivity keeps; CeliangActivity talks to the printer itself over its socket.
 */
public class PrinterClass {
}
