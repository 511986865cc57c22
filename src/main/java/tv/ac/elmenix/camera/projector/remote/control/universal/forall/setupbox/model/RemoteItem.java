/*
 * Plain holder, with getters and setters, for one saved remote. Every field starts as null until
 * set.
 */
package tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.model;

/** One remote saved in files/Favourites/. */
public class RemoteItem {
    private String category;
    private String imageName;
    /**
     * Kept as text, so RemoteAdapter can pass it straight to setText.
     */
    private String index;
    private String name;
    /**
     * The name of the file in Favourites, in the word@name@index form that RemotePairedActivity
     * writes.
     */
    private String fileName;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
