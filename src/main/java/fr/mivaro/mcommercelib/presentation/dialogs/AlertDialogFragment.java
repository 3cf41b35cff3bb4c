package fr.mivaro.mcommercelib.presentation.dialogs;
public class AlertDialogFragment extends android.support.v4.app.DialogFragment { public interface AlertDialogListener {} }
