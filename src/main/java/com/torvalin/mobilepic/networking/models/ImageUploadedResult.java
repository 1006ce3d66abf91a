/*
 * Bundles the outcome of one image upload: the stored Image, a deleted flag and the server's
 * parsed reply. Getters and setters let either constructor be used, with fields filled in later.
 */
package com.torvalin.mobilepic.networking.models;

import com.torvalin.mobilepic.database.Image;
import com.torvalin.mobilepic.networking.models.response.UploadImageResponseModel;

public class ImageUploadedResult {
    private Image image;
    private boolean deleted;
    private UploadImageResponseModel serverResponse;

    public ImageUploadedResult(Image image, boolean deleted, UploadImageResponseModel serverResponse){
        this.image = image;
        this.deleted = deleted;
        this.serverResponse = serverResponse;
    }

    /**
     * Leaves every field at its default, so the references are null and deleted is false.
     */
    public ImageUploadedResult() {
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public UploadImageResponseModel getServerResponse() {
        return serverResponse;
    }

    public void setServerResponse(UploadImageResponseModel serverResponse) {
        this.serverResponse = serverResponse;
    }

    @Override
    public String toString() {
        // The server response is printed between single quotes, using its own toString.
        return "ImageUploadedResult{" +
                "image=" + image +
                ", deleted=" + deleted +
                ", serverResponse='" + serverResponse +
                "'}";
    }
}
