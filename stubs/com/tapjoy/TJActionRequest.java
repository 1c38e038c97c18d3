// Stand-in for the Tapjoy SDK's action request (com.tapjoy.TJActionRequest). No placement has
// content, so no purchase or reward request is ever made.
package com.tapjoy;

public interface TJActionRequest {
}
