/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.brarotro.tools.image;

class ImageUtilSupportClientClosure {
}
