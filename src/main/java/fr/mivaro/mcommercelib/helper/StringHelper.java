package fr.mivaro.mcommercelib.helper;
public class StringHelper {}
