package fr.mivaro.mcommercelib.presentation.common;
public class QuantityAdapter extends android.widget.ArrayAdapter<Integer> { public QuantityAdapter(android.content.Context c,int r,java.util.List<Integer> l){super(c,r,l);} public static class SpinnerOnItemSelectedListener { public interface OnQuantityChangeListener {} } }
