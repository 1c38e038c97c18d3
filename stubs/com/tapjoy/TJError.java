// Stand-in for the Tapjoy SDK's request error (com.tapjoy.TJError). The stand-in's requests do not
// fail, so none is ever made.
package com.tapjoy;

public class TJError {
}
