package lib.feedback.model;

/** What one feedback sends: the user's words, contact and screenshot, the device and the product. */
public class FeedbackRequest {
    public String uid;
    public String feedbackType;
    public String content;
    public String email;
    public String phoneModel;
    public String androidVersion;
    public String country;
    public String operator;
    public String image;
    public String screenshot;
    public String productName;
    public String productVersion;
    /**
     * Version code and all the other fields are sent as text.
     */
    public String productVersionCode;
}
