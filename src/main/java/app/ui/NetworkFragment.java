package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;
import com.tordaza.player.data.Connection;
import com.tordaza.player.data.ConnectionDao;
import com.tordaza.player.data.InkDatabase;
import com.tordaza.player.view.browse.FTPActivity;
import com.tordaza.player.view.browse.SMBActivity;

import java.util.Arrays;
import java.util.List;

import app.media.FtpConnections;
import app.media.MediaFormatter;
import app.media.SmbClient;
import app.media.TaskExecutor;
import app.media.Toaster;
import app.resources.ArrayIds;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

/**
 * The saved FTP and SMB servers, newest first. A tap connects and opens the server's browser; a
 * long press edits or deletes; the add button asks for a new server.
 */
public class NetworkFragment extends Fragment {

    public final Handler handler = new Handler();
    public TextView tipView;
    public ConnectionAdapter adapter;
    public List<Connection> connections;
    public ConnectionDao dao;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(LayoutIds.fragment_network, container, false);
        tipView = layout.findViewById(ViewIds.tip_tv);
        RecyclerView recyclerView = layout.findViewById(ViewIds.recycler_view);
        adapter = new ConnectionAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        layout.findViewById(ViewIds.add_btn).setOnClickListener(view -> showConnectionDialog(null));
        dao = InkDatabase.getInstance(requireContext()).getConnectionDao();
        loadConnections();
        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    public final void loadConnections() {
        TaskExecutor.getInstance().execute(() -> {
            List<Connection> list = dao.getList();
            handler.post(() -> setConnections(list));
        });
    }

    public final void setConnections(List<Connection> list) {
        connections = list;
        tipView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Connects off the main thread. On success the connection is stored with its time and the
     * server's browser opens; on failure connect_failed is shown.
     */
    public final void connect(Connection connection) {
        TaskExecutor.getInstance().execute(() -> {
            boolean ftp = "ftp".equals(connection.getProtocol());
            boolean connected = ftp
                    ? FtpConnections.getInstance().connect(connection.getHost(), connection.getPort(),
                            connection.getUsername(), connection.getPassword())
                    : SmbClient.getInstance().connect(connection.getHost(), connection.getPort(),
                            connection.getUsername(), connection.getPassword());
            if (connected) {
                connection.setLastConnected(System.currentTimeMillis());
                dao.insert(connection);
            }
            handler.post(() -> onConnected(connection, connected));
        });
    }

    public final void onConnected(Connection connection, boolean connected) {
        if (!connected) {
            Toaster.show(getString(StringIds.connect_failed));
            return;
        }
        loadConnections();
        String server = connection.getHost() + (connection.getPort() != 0 ? ":" + connection.getPort() : "");
        boolean ftp = "ftp".equals(connection.getProtocol());
        Intent intent = new Intent(getContext(), ftp ? FTPActivity.class : SMBActivity.class);
        intent.setData(Uri.parse(connection.getProtocol() + "://" + server + "/"));
        startActivity(intent);
    }

    /**
     * The add dialog, or with a saved connection the edit dialog, which can also delete it. An
     * empty host shows host_empty, and a port that is given but not from 1 to 65535 shows
     * port_format; both keep the dialog open.
     */
    public final void showConnectionDialog(Connection saved) {
        View view = LayoutInflater.from(getContext()).inflate(LayoutIds.dialog_connection, null);
        Spinner protocolSpinner = view.findViewById(ViewIds.protocol_spinner);
        TextInputLayout hostContainer = view.findViewById(ViewIds.host_container);
        EditText hostEdit = view.findViewById(ViewIds.host_et);
        TextInputLayout portContainer = view.findViewById(ViewIds.port_container);
        EditText portEdit = view.findViewById(ViewIds.port_et);
        EditText usernameEdit = view.findViewById(ViewIds.username_et);
        EditText passwordEdit = view.findViewById(ViewIds.password_et);
        String[] protocols = getResources().getStringArray(ArrayIds.protocol);
        if (saved != null) {
            protocolSpinner.setSelection(Arrays.asList(protocols).indexOf(saved.getProtocol()));
            hostEdit.setText(saved.getHost());
            portEdit.setText(saved.getPort() != 0 ? String.valueOf(saved.getPort()) : "");
            usernameEdit.setText(saved.getUsername());
            passwordEdit.setText(saved.getPassword());
        }
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext())
                .setTitle(saved == null ? StringIds.connection_add : StringIds.connection_edit)
                .setView(view)
                .setPositiveButton(StringIds.confirm, null)
                .setNegativeButton(StringIds.cancel, null);
        if (saved != null) {
            builder.setNeutralButton(StringIds.delete, (dialog, which) -> deleteConnection(saved));
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        Button confirmButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        confirmButton.setOnClickListener(v -> {
            String host = hostEdit.getText().toString().trim();
            if (TextUtils.isEmpty(host)) {
                hostContainer.setError(getString(StringIds.host_empty));
                return;
            }
            String port = portEdit.getText().toString().trim();
            int portNumber = port.matches("[0-9]{1,5}") ? Integer.parseInt(port) : 0;
            if (!port.isEmpty() && (portNumber < 1 || portNumber > 65535)) {
                portContainer.setError(getString(StringIds.port_format));
                return;
            }
            Connection connection = new Connection(protocols[protocolSpinner.getSelectedItemPosition()], host,
                    portNumber, usernameEdit.getText().toString(),
                    passwordEdit.getText().toString());
            dialog.dismiss();
            if (saved == null) {
                connect(connection);
            } else {
                connection.setLastConnected(saved.getLastConnected());
                TaskExecutor.getInstance().execute(() -> {
                    dao.delete(saved);
                    dao.insert(connection);
                    handler.post(this::loadConnections);
                });
            }
        });
    }

    public final void deleteConnection(Connection connection) {
        TaskExecutor.getInstance().execute(() -> {
            dao.delete(connection);
            handler.post(this::loadConnections);
        });
    }

    public class ConnectionAdapter extends RecyclerView.Adapter<ConnectionViewHolder> {
        @Override
        public ConnectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ConnectionViewHolder(LayoutInflater.from(getContext()).inflate(LayoutIds.item_connection, parent, false));
        }

        @Override
        public void onBindViewHolder(ConnectionViewHolder holder, int position) {
            holder.bind(connections.get(position));
        }

        @Override
        public int getItemCount() {
            return connections == null ? 0 : connections.size();
        }
    }

    public class ConnectionViewHolder extends RecyclerView.ViewHolder {
        public final TextView protocolView;
        public final TextView hostView;
        public final TextView lastConnectedView;

        public ConnectionViewHolder(View itemView) {
            super(itemView);
            protocolView = itemView.findViewById(ViewIds.desc_tv);
            hostView = itemView.findViewById(ViewIds.name_tv);
            lastConnectedView = itemView.findViewById(ViewIds.last_connected_tv);
        }

        public void bind(Connection connection) {
            protocolView.setText(connection.getProtocol().toUpperCase());
            hostView.setText(connection.getHost());
            lastConnectedView.setText(MediaFormatter.formatDateTime(connection.getLastConnected()));
            itemView.setOnClickListener(view -> connect(connection));
            itemView.setOnLongClickListener(view -> {
                showConnectionDialog(connection);
                return true;
            });
        }
    }
}
