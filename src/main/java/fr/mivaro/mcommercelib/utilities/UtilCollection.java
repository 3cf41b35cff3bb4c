package fr.mivaro.mcommercelib.utilities;
public class UtilCollection {}
