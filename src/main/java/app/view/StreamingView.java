package app.view;

import com.tordaza.player.data.Streaming;

import java.util.List;

/**
 * Told the saved streams, in name order, whenever they have been loaded or changed.
 */
public interface StreamingView {
    void onStreamingsChanged(List<Streaming> streamings);
}
