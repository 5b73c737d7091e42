package bellatec.highvolumebosster.object;

/**
 * An EventBus message between the player service and the player screen. Current-time messages
 * also carry the progress (0..100) and the time text.
 */
public class MessageEvent {
    private String message;
    private int mProgress;
    private String mCurrentTime;

    public MessageEvent(String message) {
        this.message = message;
    }

    public MessageEvent(String message, int progress, String currentTime) {
        this.message = message;
        this.mProgress = progress;
        this.mCurrentTime = currentTime;
    }

    public String getMessage() {
        return message;
    }

    public int getmProgress() {
        return mProgress;
    }

    public String getmCurrentTime() {
        return mCurrentTime;
    }
}
