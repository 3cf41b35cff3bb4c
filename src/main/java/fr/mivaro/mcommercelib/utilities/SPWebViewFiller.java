package fr.mivaro.mcommercelib.utilities;
public class SPWebViewFiller {}
