package fr.mivaro.mcommercelib.helper;
public class CartHelperBase { public interface OnAddToCart {} }
