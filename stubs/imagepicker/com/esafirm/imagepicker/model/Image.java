/*
 * Stand-in for the image picker library's Image (the library is served by no registry here):
 * the picked file's path.
 */
package com.esafirm.imagepicker.model;

public class Image {

    private final String path;

    public Image(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return "Image{path=" + path + "}";
    }
}
