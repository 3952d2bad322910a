package fr.beldelin.wear.watch.frameworkmobile.preset;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import fr.beldelin.wear.watch.framework.bridge.BridgeConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/** Lists the built-in presets by name; a click saves every KEY=VALUE pair of that preset. */
public abstract class AbstractPresetFragment extends ListFragment {

    /**
     * Keeps insertion order, so the list shows presets in the order fillDefault adds them. Adding
     * a name twice replaces its values but keeps its first position.
     */
    private final LinkedHashMap<String, String> mPresets = new LinkedHashMap<>();

    protected abstract void fillDefault();

    protected void addDefaultPreset(String name, String values) {
        mPresets.put(name, values);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the adapter is built: the list copies the names once, so a preset added
        // later is not shown.
        fillDefault();
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<>(mPresets.keySet())));
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        BridgeConfig config = new BridgeConfig(getActivity());
        // The clicked item is the preset name, which looks up its "KEY=VALUE;KEY=VALUE" string;
        // each set applies on its own, so preference listeners hear one change per pair.
        for (String pair : mPresets.get(listView.getItemAtPosition(position)).split(";")) {
            // The limit of 2 keeps any later "=" in the value: "B=x=y" saves "x=y" under B.
            String[] keyValue = pair.split("=", 2);
            config.set(keyValue[0], keyValue[1]);
        }
    }
}
