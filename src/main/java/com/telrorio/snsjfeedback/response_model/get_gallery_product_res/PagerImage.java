/*
 * Adds no state to GalleryItem; its constructor only forwards the six values to the parent's
 * package-private constructor.
 */
package com.telrorio.snsjfeedback.response_model.get_gallery_product_res;

public class PagerImage extends GalleryItem {

    public PagerImage(Integer id, String name, String proImage, Integer productPrice, Integer proTypeId, String proTypeName) {
        super(id, name, proImage, productPrice, proTypeId, proTypeName);
    }
}
