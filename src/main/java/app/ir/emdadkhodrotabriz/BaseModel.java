package app.ir.emdadkhodrotabriz;

/**
 * One post of the site: its id, title, HTML content and the url of its image (null without one).
 */
public class BaseModel {

    private int ID;
    private String title;
    private String description;
    private String feature_img;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFeature_img() {
        return feature_img;
    }

    public void setFeature_img(String feature_img) {
        this.feature_img = feature_img;
    }
}
