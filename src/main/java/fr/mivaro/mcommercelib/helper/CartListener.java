package fr.mivaro.mcommercelib.helper;
public interface CartListener {}
