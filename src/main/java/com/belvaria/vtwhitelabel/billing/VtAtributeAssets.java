/*
 * Holds the asset names attached to a product's attributes; only the tile fill is kept, read under
 * the product_tile_fill key.
 */
package com.belvaria.vtwhitelabel.billing;

public class VtAtributeAssets {

    public static final String PRODUCT_TILE_FILL = "product_tile_fill";

    private String productTileFill;

    public VtAtributeAssets(String productTileFill) {
        this.productTileFill = productTileFill;
    }

    public String getProductTileFill() {
        return productTileFill;
    }

    public void setProductTileFill(String productTileFill) {
        this.productTileFill = productTileFill;
    }
}
