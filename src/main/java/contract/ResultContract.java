package contract;

import android.content.Intent;

public interface ResultContract {
    Object parseResult(int resultCode, Intent data);
}
