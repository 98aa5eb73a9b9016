/*
 * Shows one install button that starts a Bible database copy when a network connection is
 * available, or otherwise shows a no-connection dialog that only its button can close.
 */
package com.solmeren.harpacantorbiblia.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.solmeren.harpacantorbiblia.R;
import com.solmeren.harpacantorbiblia.dao.biblia.CopyDatabase;
import com.solmeren.harpacantorbiblia.util.VerificaConexao;

public class InstalarBibliaFragment extends Fragment {

    private Button btnInstalar;

    public InstalarBibliaFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_instalar_biblia, container, false);
        btnInstalar = view.findViewById(R.id.btnInstalar);
        btnInstalar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VerificaConexao.getInstance().conexaoIsOk(getActivity())){
                    // The CopyDatabase object is not kept; constructing it with the activity and
                    // false is the whole call, so any work it does starts in its constructor.
                    new CopyDatabase(getActivity(), false);
                }else{
                    informarEstaSemInternete();
                }
            }
        });
        return view;
    }

    private void informarEstaSemInternete(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(R.drawable.ic_no_connection)
                .setTitle(R.string.sem_conexao)
                .setMessage(R.string.internet_info)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
        builder.create();
        builder.show();
    }

}
