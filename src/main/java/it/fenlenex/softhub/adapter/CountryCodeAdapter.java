/*
 * Shows phone country prefixes in a dialog, one row per region with its code. Tapping a row writes
 * the region and code into the given EditText and closes the dialog, so the caller must supply
 * both the dialog and the field.
 */
package it.fenlenex.softhub.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import it.fenlenex.softhub.R;
import it.fenlenex.softhub.utility.PrefixPhone;

import java.util.List;

public class CountryCodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PrefixPhone.Phone> ls;
    private Context context;
    private AlertDialog dialog;
    private EditText edt;

    public CountryCodeAdapter(Context context, List<PrefixPhone.Phone> ls,AlertDialog dialog,EditText edt) {
        this.context = context;
        this.ls = ls;
        this.dialog = dialog;
        this.edt = edt;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_item_country_code, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        ((Holder)holder).region.setText(ls.get(position).getRegions());
        ((Holder)holder).code.setText(String.valueOf(ls.get(position).getCountryCode()));

        ((Holder)holder).row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is the region, a space, a plus sign and the code. For example, a row
                // with code 39 writes its region followed by " +39".
                edt.setText(ls.get(position).getRegions()+" +"+ls.get(position).getCountryCode());
                dialog.dismiss();
            }
        });

    }

    @Override
    public int getItemCount() {
        return ls.size();
    }


    public class Holder extends RecyclerView.ViewHolder {

        private TextView region,code;
        private ConstraintLayout row;

        public Holder(View itemView) {
            super(itemView);

            region = itemView.findViewById(R.id.region);
            code = itemView.findViewById(R.id.code);
            row = itemView.findViewById(R.id.row);


        }
    }
}
