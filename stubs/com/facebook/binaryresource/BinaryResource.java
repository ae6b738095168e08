// Stand-in for Fresco's com.facebook.binaryresource.BinaryResource (Fresco cannot run on the
// JVM): the stored bytes of one cached image.
package com.facebook.binaryresource;

public interface BinaryResource {
}
