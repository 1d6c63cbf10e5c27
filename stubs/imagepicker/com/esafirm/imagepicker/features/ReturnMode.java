/*
 * Stand-in for the image picker library's ReturnMode (the library is served by no registry here):
 * only the value MyAccountFragment names.
 */
package com.esafirm.imagepicker.features;

public enum ReturnMode {
    ALL
}
