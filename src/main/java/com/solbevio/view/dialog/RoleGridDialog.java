package com.solbevio.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.solbevio.code.listener.OnGridItemClicklisenter;
import com.solbevio.mode.RoleInfo;
import com.solbevio.view.R;
import com.solbevio.view.adapter.MatchMemberAdapter;

import java.util.ArrayList;

/**
 * Grid of member avatars and names. Tapping one reports it to the item listener and closes the
 * dialog.
 */
public class RoleGridDialog extends BaseDialog implements AdapterView.OnItemClickListener {

    private static final int COLUMNS = 3;
    private static final int MAX_ROWS = 3;

    protected View root;
    private OnGridItemClicklisenter itemListener;

    public RoleGridDialog(Context context, ArrayList<RoleInfo> roles, int width, int height) {
        this(context, roles, width, height, false);
    }

    /**
     * With addEntry set, the adapter appends an "add member" cell to roles, reported as a role
     * with id 0.
     */
    protected RoleGridDialog(Context context, ArrayList<RoleInfo> roles, int width, int height,
                             boolean addEntry) {
        super(context);
        root = LayoutInflater.from(context).inflate(R.layout.dialog_role_grid, null);
        dialog.addContentView(root, new LinearLayout.LayoutParams(width, height));
        root.findViewById(R.id.role_grid_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose();
            }
        });
        float density = context.getResources().getDisplayMetrics().density;
        int cellWidth = width / 4;
        int cellHeight = cellWidth + (int) (48 * density);
        MatchMemberAdapter adapter = new MatchMemberAdapter(context, roles, cellWidth, cellHeight, addEntry);
        GridView grid = (GridView) root.findViewById(R.id.role_grid_dialog_grid);
        grid.setNumColumns(COLUMNS);
        // A wrap_content grid measures a single row, so the height is set for up to three rows.
        int rows = Math.min(MAX_ROWS, (adapter.getCount() + COLUMNS - 1) / COLUMNS);
        grid.getLayoutParams().height = rows * (cellHeight + grid.getVerticalSpacing());
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
    }

    public void setOnGridItemClicklisenter(OnGridItemClicklisenter listener) {
        itemListener = listener;
    }

    protected void onClose() {
        dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        if (itemListener != null) {
            itemListener.onItemClick((RoleInfo) parent.getItemAtPosition(position), position);
        }
    }
}
