package lib.feedback.model;

/** One message of the feedback chat: type 0 is the user's, 1 the server's reply (read once seen). */
public class ChatMessage {
    public String time;
    public String content;
    /**
     * A stored message without a type is read back as 1, a server reply.
     */
    public int type;
    public boolean read;
    public long timestamp;
}
