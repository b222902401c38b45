package lifecycle;

public interface ResultCallback {
    void onActivityResult(Object result);
}
