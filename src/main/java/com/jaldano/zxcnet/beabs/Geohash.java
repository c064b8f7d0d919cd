/*
 * Pairs an aid with a geohash string. The accessors are named geohash while the field is geohash6,
 * so a field-name JSON binder uses the key geohash6.
 */
package com.jaldano.zxcnet.beabs;

public class Geohash
{

	int aid;
	String geohash6;

	public Geohash()
	{
	}

	public int getAid()
	{
		return aid;
	}

	public void setAid(int aid)
	{
		this.aid = aid;
	}

	public String getGeohash()
	{
		return geohash6;
	}

	public void setGeohash(String geohash)
	{
		this.geohash6 = geohash;
	}

	@Override
	public String toString()
	{
		return "Geohash{" +"aid=" + aid 
                + ", geohash6='" + geohash6 + '\'' + '}';
	}
	
	
	
}
