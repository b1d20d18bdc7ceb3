/*
 * Builds a hemisphere mesh once and draws it with OpenGL ES 2.0 as indexed triangles. Both
 * constructors call makeHSphere, which fills three direct buffers: positions, texture coordinates
 * and triangle indices. draw only binds those buffers to the attribute handles held by
 * SVGLESHelper and issues the draw call, so it depends on makeHSphere having run. The mesh has 16
 * rings of 128 points plus one pole point, 2049 vertices in all. Texture coordinates come from a
 * projection from a point at distance w along the axis.
 */
package com.zennolor.psn.android.securitycamera.newdewarpviewer;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * The mesh is rebuilt only through makeHSphere, and numIndexs must match the length of indexBuffer
 * for draw to read valid indices.
 */
public class VertexHelper {
	private FloatBuffer vertexBuffer;
	private FloatBuffer texcoordBuffer;
	private IntBuffer indexBuffer;
	private int numIndexs;
   

    VertexHelper() {
    	makeHSphere(1.5, 0.0, 1.0, 1.0);

       
    }

    VertexHelper(double w, double startOff, double scaleU, double scaleV) {
    	makeHSphere(w, startOff, scaleU, scaleV);
    }
    
    /**
     * Holds three vertex indices; shorts are wide enough because the largest index, the pole at
     * 2048, fits.
     */
    class Triangle {
    	public short[] vertices;

    	public Triangle(){
    		vertices = new short[3];
    	}
    }
    /**
     * Vertex k = i*128+j is ring i, step j. Its three floats are x, height, y, in that order, so
     * the second slot holds the height (0 at the rim, -1 at the pole). Ring 0 sits at latitude
     * startOff degrees instead of 0. Triangles 0..3839 are two per quad between rings 0..14, and
     * 3840..3967 fan the last ring to the pole.
     */
    public void makeHSphere(double w,double startOff,double scaleU, double scaleV)
    {
	    float[] points = new float[6147]; //(128 * 16 + 1)*3
	    float pt_x = 0;
	    float pt_z = 0;
	    float pt_y = 0;
	    double radiusC;
	    double U;
	    double V;
	    
	    // 3968 = 15 rings * 128 quads * 2 triangles + 128 pole-fan triangles.
	    Triangle[] triangles = new Triangle[3968];
	    int[] ind = new int[11904];   //3968 * 3
	    //set calculate unit
	    double round_unit = 360.0/128;  //2.8125 度
	    double round_unit_z = 90.0/16;  //5.625 度
	    //sphere radius
	    double r = 1;    
	    //calcute the x, y, z corrdinate
	    for (int i= 0; i< 16; i++ )
	    {
	    	for (int j=0; j< 128; j++)
	    	{
	    		
	    		// Only the first ring uses startOff, which lets the rim start below the equator;
	    		// ring 1 is still at 5.625 degrees, so startOff should stay below that.
	    		if (i == 0)
	    			U = startOff;
	    		else
	    			U = i * round_unit_z;
	    		
	    		// Angles are kept in degrees and converted to radians here. With r = 1, ring i=15
	    		// gives a height of -sin(84.375°) ≈ -0.995.
	    		pt_z = (float) (-r * Math.sin(U*2*Math.PI/360));
	    		radiusC = r*Math.cos(U*2*Math.PI/360);
	    		V = j* round_unit;
	    		pt_x = (float) (radiusC*Math.cos(V*2*Math.PI/360));
	    		pt_y = (float) (radiusC*Math.sin(V*2*Math.PI/360));	    		
	    		points[(i*128+j)*3 + 0] = pt_x;
	    		points[(i*128+j)*3 + 1] = pt_z;
	    		points[(i*128+j)*3 + 2] = pt_y;
	        	}
	    }
	    // The pole vertex at index 2048 closes the bowl; -1 equals -r*sin(90°) for r = 1.
	    points[2048*3 + 0] = 0;
	    points[2048*3 + 1] = -1;
	    points[2048*3 + 2] = 0;
	    
	    float[] tex = new float[4098]; //(128 * 16 + 1)*2
	    for (int i=0; i< 2049; i++)
	    {
	    	// Projects each point from (0, w, 0) onto a plane, then maps to [0,1] around 0.5. With
	    	// the default w=1.5, scaleU=1: rim point x=1, height 0 gives (1.5*1/1.5)/2+0.5 = 1.0,
	    	// and the pole gives 0.5. w must differ from every height, which lies between -1 and
	    	// 0, or the divisor is zero.
	    	tex[2*i]   = (float)(((w*points[3 * i]/(w-points[3 * i + 1]))/2)*scaleU + 0.5);  // x = 0.5+ x/2
	    	tex[2*i+1] = (float)(((w*points[3 * i + 2]/(w-points[3 * i + 1]))/2)*scaleV + 0.5);  // z = 0.5+ z/2
	    	
	    }
	    for (int i= 0; i< 16; i++ )
	    {
	    	for (int j=0; j< 128; j++)
	    	{
	    		if (i != 15)
	    		{
		    		int in1 = i*128 + j;
		    		int in2 = in1 + 128;
		    		//the last point of a ring wraps to its first point
		    		int in3 = i*128;
		    		// At j=127 the neighbour index wraps back to the ring's first point, so the
		    		// ring closes without a duplicate seam vertex.
		    		if (j != 127)
		    			in3 = in3 + j + 1;
		    		int in4 = (i+1)*128;
		    		if (j != 127)
		    			in4 = in4 + j + 1;
		    		
		    		Triangle mtri = new Triangle();
		    		mtri.vertices[0] = (short)in1;
		    		mtri.vertices[1] = (short)in2;
		    		mtri.vertices[2] = (short)in3;	
		    		// Quad j of ring i fills slots i*256+2j and +1; both triangles share the edge
		    		// in2–in3.
		    		triangles[i*128*2+j*2] = mtri;
		    		
		    		mtri = new Triangle();
		    		mtri.vertices[0] = (short)in3;
		    		mtri.vertices[1] = (short)in2;
		    		mtri.vertices[2] = (short)in4;
		    		triangles[i*128*2+j*2+1] = mtri;
	    		}
	    		else
	    		{
	    			//the last ring connects to the center point
	    			int in1 = i*128 + j;
	    			int in2 = 2048;
		    		int in3 = i*128;
		    		if (j != 127)
		    			in3 = in3 + j + 1;
		    		
		    		Triangle mtri = new Triangle();
		    		mtri.vertices[0] = (short)in1;
		    		mtri.vertices[1] = (short)in2;
		    		mtri.vertices[2] = (short)in3;	
		    		// Only one triangle per step here, so the slot is i*256+j, giving 3840..3967
		    		// for i=15.
		    		triangles[i*128*2+j] = mtri;
	    		}
	    	}
	    }
	    int index = 0;
	    for (int i=0;i<3968;i++)
	    {
	    	ind[index++] = triangles[i].vertices[0];
	    	ind[index++] = triangles[i].vertices[1];
	    	ind[index++] = triangles[i].vertices[2];
	    	
	    }
	    	    
	    numIndexs = 11904; //3968 * 3
        vertexBuffer = convertFloatArrayToFloatBuffer(points);
        indexBuffer = convertIntArrayIntBuffer(ind);
        texcoordBuffer = convertFloatArrayToFloatBuffer(tex);
        
    }



    /**
     * The float parameters are not read; all geometry comes from the buffers built by makeHSphere.
     * Stride 0 means tightly packed arrays: 2 floats per texture coordinate and 3 per position.
     */
    public void draw(float w, float startOff, float scaleU, float scaleV, float angle) {

    	GLES20.glVertexAttribPointer(SVGLESHelper.texcoordHandle, 2, GLES20.GL_FLOAT, false,0, texcoordBuffer);

        GLES20.glVertexAttribPointer(SVGLESHelper.positionHandle, 3, GLES20.GL_FLOAT, false,0, vertexBuffer);

        // The index buffer's position is reset before the draw so GL reads it from the first
        // index.
        indexBuffer.position(0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, numIndexs, GLES20.GL_UNSIGNED_INT, indexBuffer );
       
    }
    
    /**
     * Uses a direct buffer of 4 bytes per float in native byte order so GL can read it from client
     * memory. put advances the position, so it is rewound to 0 before returning.
     */
    public FloatBuffer convertFloatArrayToFloatBuffer(float[] array) {
		ByteBuffer byteBuffer;
		FloatBuffer result;

		byteBuffer = ByteBuffer.allocateDirect(array.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		result = byteBuffer.asFloatBuffer();
		result.put(array);
		result.position(0);

		return result;
	}

	/**
	 * Same scheme as the float version, for 32-bit indices.
	 */
	public IntBuffer convertIntArrayIntBuffer(int[] array) {
		ByteBuffer byteBuffer;
		IntBuffer result;

		byteBuffer = ByteBuffer.allocateDirect(array.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		result = byteBuffer.asIntBuffer();
		result.put(array);
		result.position(0);

		return result;
	}
}
